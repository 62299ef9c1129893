/*
 * Keeps the profile screen's user name text in step with the name of the MemberItem inside
 * MemberVM's memberItem LiveData. Model replacement, LiveData change events and invalidateAll each
 * OR a bit into mDirtyFlags under the object lock. executeBindings then snapshots and clears those
 * bits and re-registers the LiveData as observed field 0. It reads data, memberItem, value and
 * name in turn, stopping at the first null, and writes the result to userName. The other nine
 * views are only exposed, never written here.
 */
package com.dradetor.mobile.member.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dradetor.mobile.member.BR;
import com.dradetor.mobile.member.R;

public class FragmentMemberProfileBindingImpl extends FragmentMemberProfileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the nine views without bound text fixed slots 2 to 10 in the bindings array.
        // Included layouts are not used.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profileBgIV, 2);
        sViewsWithIds.put(R.id.userInfoLL, 3);
        sViewsWithIds.put(R.id.userIconIV, 4);
        sViewsWithIds.put(R.id.userStatusTV, 5);
        sViewsWithIds.put(R.id.logOutIB, 6);
        sViewsWithIds.put(R.id.base, 7);
        sViewsWithIds.put(R.id.functionIBArea, 8);
        sViewsWithIds.put(R.id.updateProfileIB, 9);
        sViewsWithIds.put(R.id.changePwdIB, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    /**
     * mapBindings fills 11 slots. Slot 0 is the RelativeLayout root, slot 1 the userName TextView,
     * and 2 to 10 come from sViewsWithIds.
     */
    public FragmentMemberProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentMemberProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 1 observed field covers the single memberItem LiveData registered as field 0.
        super(bindingComponent, root, 1
            , (android.widget.ListView) bindings[7]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root and userName were found by tag. Their tags are cleared once the references are
        // stored.
        this.rootLayout.setTag(null);
        this.userName.setTag(null);
        // Associates this binding with the root view, so looking up the binding from that view
        // finds this instance.
        setRootTag(root);
        // Forces an initial pass, so userName is set from the model, or null if none, rather than
        // keeping its layout text.
        invalidateAll();
    }

    /**
     * Sets the flags to exactly 0x4, dropping any other bits. That is harmless, since every set
     * bit leads to the same full pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Stays true from the moment any flag is set until executeBindings takes the snapshot.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.data and returns false for anything else. A wrong value type for BR.data
     * throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((com.dradetor.mobile.member.MemberVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Example: after the constructor the flags are 0x4, and setData turns them into 0x6. The next
     * pass reads the new model's name, or null when Data is null.
     */
    public void setData(@Nullable com.dradetor.mobile.member.MemberVM Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Informs property-change callbacks on this binding that data changed. The rebind itself
        // is requested on the next line.
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    /**
     * Only local field 0, the memberItem LiveData, is routed. Unknown ids return false and mark
     * nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDataMemberItem((androidx.lifecycle.MutableLiveData<com.dradetor.mobile.member.MemberItem>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change arrives as BR._all, sets bit 0x1, and returns true so the base class
     * schedules a rebind. Other field ids return false.
     */
    private boolean onChangeDataMemberItem(androidx.lifecycle.MutableLiveData<com.dradetor.mobile.member.MemberItem> DataMemberItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and zeroes the flags atomically. Changes arriving while userName is being set
        // raise new bits and cause another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<com.dradetor.mobile.member.MemberItem> dataMemberItem = null;
        com.dradetor.mobile.member.MemberVM data = mData;
        java.lang.String dataMemberItemName = null;
        com.dradetor.mobile.member.MemberItem dataMemberItemValue = null;

        // Tests 0x7, the union of all three bits. A LiveData-only change (0x1) still re-fetches
        // data.getMemberItem().
        if ((dirtyFlags & 0x7L) != 0) {



                if (data != null) {
                    // read data.memberItem
                    dataMemberItem = data.getMemberItem();
                }
                // Called with null as well, so observation of a LiveData from a replaced model or
                // memberItem stops.
                updateLiveDataRegistration(0, dataMemberItem);
                // read data.memberItem.getValue()
                if (dataMemberItem != null) {
                    dataMemberItemValue = dataMemberItem.getValue();
                }


                // A null anywhere in the chain leaves dataMemberItemName null, which is then
                // passed to userName.
                if (dataMemberItemValue != null) {
                    // read data.memberItem.getValue().name
                    dataMemberItemName = dataMemberItemValue.getName();
                }
        }
        // Shares the mask of the read block, so userName is rewritten on every pass that had any
        // bit set.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userName, dataMemberItemName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data.memberItem
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
