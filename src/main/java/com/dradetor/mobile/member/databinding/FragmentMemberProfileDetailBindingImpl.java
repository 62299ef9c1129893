/*
 * Fills six buttons on the profile detail screen from the MemberItem inside MemberVM's memberItem
 * LiveData: ID number, birthday, phone, email, password and confirm password. Writers only OR bits
 * into mDirtyFlags under the object lock. setData uses 0x2, a LiveData event uses 0x1 and
 * invalidateAll uses 0x4. executeBindings swaps the flags out, re-registers the LiveData as
 * observed field 0, and reads every string from the current item. It then sets all six texts, so
 * no partial update path exists. Nothing is written to the other four views.
 */
package com.dradetor.mobile.member.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dradetor.mobile.member.BR;
import com.dradetor.mobile.member.R;

public class FragmentMemberProfileDetailBindingImpl extends FragmentMemberProfileDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the four views without bound text fixed slots 7 to 10 in the bindings array. There
        // are no included layouts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profileRL, 7);
        sViewsWithIds.put(R.id.profilePwdArea, 8);
        sViewsWithIds.put(R.id.rememberPwdIB, 9);
        sViewsWithIds.put(R.id.sendIB, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    /**
     * mapBindings yields 11 slots. Slot 0 is the RelativeLayout root; slots 1 to 6 hold idNOBtn,
     * birthdayBtn, phoneBtn, emailBtn, pwdBtn and confirmPwdBtn; 7 to 10 come from sViewsWithIds.
     */
    public FragmentMemberProfileDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentMemberProfileDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching the memberItem LiveData
        // registered as field 0. The casts below must follow the slot layout given by mapBindings.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[3]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            );
        // These six buttons and the root were located by tag. Each tag is reset to null once the
        // reference is held.
        this.birthdayBtn.setTag(null);
        this.confirmPwdBtn.setTag(null);
        this.emailBtn.setTag(null);
        this.idNOBtn.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.phoneBtn.setTag(null);
        this.pwdBtn.setTag(null);
        // Stores this binding on the root view, so a lookup of the binding from that view returns
        // it.
        setRootTag(root);
        // Schedules the first full pass. Without it the six buttons would keep layout text until a
        // change occurred.
        invalidateAll();
    }

    /**
     * Assigns 0x4 outright instead of ORing. Every bit under 0x7 triggers the same full re-read,
     * so nothing is lost.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true whenever any bit is pending, until executeBindings clears them.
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
     * Handles only BR.data; for other ids it returns false and leaves state alone. Passing a
     * non-MemberVM for BR.data fails the cast with ClassCastException.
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
     * Null is accepted; on the next pass all six buttons receive null text. Example: fresh flags
     * 0x4 become 0x6 after this call, and the next pass reads the new model.
     */
    public void setData(@Nullable com.dradetor.mobile.member.MemberVM Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies property callbacks registered on this binding that data changed, separately
        // from the rebind request.
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    /**
     * Local field 0 is the memberItem LiveData. Events tagged with other ids are ignored and
     * return false.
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
     * LiveData fires with BR._all, so bit 0x1 is set and true is returned, which makes the base
     * class request a rebind. Any other field id returns false.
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
        // Copies and zeroes the flags under one lock. An update that arrives mid-pass sets new
        // bits and produces another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<com.dradetor.mobile.member.MemberItem> dataMemberItem = null;
        com.dradetor.mobile.member.MemberVM data = mData;
        java.lang.String dataMemberItemConfirmPwd = null;
        java.lang.String dataMemberItemIdNo = null;
        java.lang.String dataMemberItemPwd = null;
        com.dradetor.mobile.member.MemberItem dataMemberItemValue = null;
        java.lang.String dataMemberItemPhone = null;
        java.lang.String dataMemberItemBirthdayCH = null;
        java.lang.String dataMemberItemEmail = null;

        // Any bit within 0x7 triggers a full re-read. For example, flags 0x1 after a LiveData
        // event still start again from data.getMemberItem().
        if ((dirtyFlags & 0x7L) != 0) {



                if (data != null) {
                    // read data.memberItem
                    dataMemberItem = data.getMemberItem();
                }
                // Runs with null too, so a LiveData belonging to a replaced model or memberItem is
                // no longer observed.
                updateLiveDataRegistration(0, dataMemberItem);
                // read data.memberItem.getValue()
                if (dataMemberItem != null) {
                    dataMemberItemValue = dataMemberItem.getValue();
                }


                // When data, the LiveData or its value is null, all six strings stay null and
                // every button gets null text.
                if (dataMemberItemValue != null) {
                    // read data.memberItem.getValue().confirmPwd
                    dataMemberItemConfirmPwd = dataMemberItemValue.getConfirmPwd();
                    // read data.memberItem.getValue().idNo
                    dataMemberItemIdNo = dataMemberItemValue.getIdNo();
                    // read data.memberItem.getValue().pwd
                    dataMemberItemPwd = dataMemberItemValue.getPwd();
                    // read data.memberItem.getValue().phone
                    dataMemberItemPhone = dataMemberItemValue.getPhone();
                    // read data.memberItem.getValue().birthdayCH
                    dataMemberItemBirthdayCH = dataMemberItemValue.getBirthdayCH();
                    // read data.memberItem.getValue().email
                    dataMemberItemEmail = dataMemberItemValue.getEmail();
                }
        }
        // Uses the same mask as the read block, so any pass with a pending bit rewrites all six
        // buttons, even if only one field changed.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthdayBtn, dataMemberItemBirthdayCH);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmPwdBtn, dataMemberItemConfirmPwd);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailBtn, dataMemberItemEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idNOBtn, dataMemberItemIdNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneBtn, dataMemberItemPhone);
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
