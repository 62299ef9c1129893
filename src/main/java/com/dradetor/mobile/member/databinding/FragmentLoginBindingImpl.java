/*
 * Fills the login screen's ID number, birthday and password buttons from the MemberItem held in
 * MemberVM's memberItem LiveData. setData and LiveData change callbacks do not touch views; they
 * only OR bits into mDirtyFlags. executeBindings later takes and clears those bits under the lock,
 * walks data to memberItem to its current value, and sets all three texts. Each pass re-registers
 * the LiveData as observed field 0, so replacing the model moves observation to the new LiveData.
 */
package com.dradetor.mobile.member.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dradetor.mobile.member.BR;
import com.dradetor.mobile.member.R;

public class FragmentLoginBindingImpl extends FragmentLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the views that carry no bound text fixed slots 4 to 8 in the bindings array. No
        // included layouts exist (sIncludes is null).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profileRL, 4);
        sViewsWithIds.put(R.id.rememberPwdIB, 5);
        sViewsWithIds.put(R.id.loginIB, 6);
        sViewsWithIds.put(R.id.forgotPwdIB, 7);
        sViewsWithIds.put(R.id.signUpIB, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootLayout;

    /**
     * mapBindings walks the tree into 9 slots. Slot 0 is the ScrollView root, slots 1 to 3 are the
     * bound buttons, and 4 to 8 come from sViewsWithIds.
     */
    public FragmentLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. It matches the single LiveData registered
        // as field 0 in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[8]
            );
        // The root and the three bound buttons were found by tag rather than by id. Their tags are
        // reset to null once found.
        this.birthdayBtn.setTag(null);
        this.idNoBtn.setTag(null);
        this.rootLayout = (android.widget.ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        this.pwdBtn.setTag(null);
        // Records this binding on the root, so a later lookup of the binding from that view
        // returns this instance.
        setRootTag(root);
        // Schedules the first full pass. Without it the buttons keep their layout text until some
        // change arrives.
        invalidateAll();
    }

    /**
     * Replaces the flags rather than ORing them. Bit 0x4 alone still forces a full pass, because
     * executeBindings tests the whole 0x7 mask.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true from any setData, LiveData change or invalidateAll until executeBindings takes
     * the flags.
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
     * Only BR.data is accepted; any other id returns false and changes nothing. A value for
     * BR.data that is not a MemberVM fails the cast with ClassCastException.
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
     * Null is allowed and leaves the three buttons with null text on the next pass. Example: right
     * after construction the flags are 0x4; setData makes them 0x6, and the next pass reads the
     * new model.
     */
    public void setData(@Nullable com.dradetor.mobile.member.MemberVM Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Lets property callbacks on this binding see that data changed, independently of the
        // rebind request that follows.
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    /**
     * Local field 0 is the memberItem LiveData registered in executeBindings. Events for any other
     * id return false.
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
     * LiveData reports changes as BR._all. That sets bit 0x1, and returning true makes the base
     * class request a rebind; any other field id is ignored.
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
        // Reads and zeroes the flags in one locked step. A change that lands while the views are
        // being set adds fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<com.dradetor.mobile.member.MemberItem> dataMemberItem = null;
        com.dradetor.mobile.member.MemberItem dataMemberItemValue = null;
        java.lang.String dataMemberItemIdNo = null;
        java.lang.String dataMemberItemPwd = null;
        com.dradetor.mobile.member.MemberVM data = mData;
        java.lang.String dataMemberItemBirthdayCH = null;

        // Any of the three bits rereads the whole chain. For example, flags of just 0x1 still call
        // data.getMemberItem() again.
        if ((dirtyFlags & 0x7L) != 0) {



                if (data != null) {
                    // read data.memberItem
                    dataMemberItem = data.getMemberItem();
                }
                // Runs even when dataMemberItem is null, so a LiveData from an earlier model or
                // memberItem stops being observed.
                updateLiveDataRegistration(0, dataMemberItem);
                // read data.memberItem.getValue()
                if (dataMemberItem != null) {
                    dataMemberItemValue = dataMemberItem.getValue();
                }


                // If data, the LiveData or its value is null, all three strings stay null and the
                // buttons get null text.
                if (dataMemberItemValue != null) {
                    // read data.memberItem.getValue().idNo
                    dataMemberItemIdNo = dataMemberItemValue.getIdNo();
                    // read data.memberItem.getValue().pwd
                    dataMemberItemPwd = dataMemberItemValue.getPwd();
                    // read data.memberItem.getValue().birthdayCH
                    dataMemberItemBirthdayCH = dataMemberItemValue.getBirthdayCH();
                }
        }
        // Uses the same mask as the read step, so every pass that had any bit set rewrites all
        // three texts.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthdayBtn, dataMemberItemBirthdayCH);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idNoBtn, dataMemberItemIdNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pwdBtn, dataMemberItemPwd);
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
