/*
 * Routes data binding requests for this module's three layouts to their generated binding classes.
 * A layout resource id is first mapped through a static table to a small local constant. The root
 * view's tag is then checked against the expected layout tag before the matching binding is built.
 * getLayoutId works the other way, from tag string to resource id, and convertBrIdToString turns
 * binding variable ids into names. Layouts not found here are left to the base adapters mapper
 * listed as a dependency.
 */
package com.dradetor.mobile.member;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dradetor.mobile.member.databinding.FragmentLoginBindingImpl;
import com.dradetor.mobile.member.databinding.FragmentMemberProfileBindingImpl;
import com.dradetor.mobile.member.databinding.FragmentMemberProfileDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1, so 0, which SparseIntArray returns for a missing key, means the
   * layout is not handled here.
   */
  private static final int LAYOUT_FRAGMENTLOGIN = 1;

  private static final int LAYOUT_FRAGMENTMEMBERPROFILE = 2;

  private static final int LAYOUT_FRAGMENTMEMBERPROFILEDETAIL = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_member_profile, LAYOUT_FRAGMENTMEMBERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_member_profile_detail, LAYOUT_FRAGMENTMEMBERPROFILEDETAIL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown layout ids come back as 0, skip the branch below and end in a null result.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is written into the inflated root and names the layout variant. Without it the
      // binding class cannot be chosen, so a missing tag fails outright.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTLOGIN: {
          // Only the _0 tag variant is accepted for each layout. Any other tag throws rather than
          // binding the view with the wrong class.
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEMBERPROFILE: {
          if ("layout/fragment_member_profile_0".equals(tag)) {
            return new FragmentMemberProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_member_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEMBERPROFILEDETAIL: {
          if ("layout/fragment_member_profile_detail_0".equals(tag)) {
            return new FragmentMemberProfileDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_member_profile_detail is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked. In every case, known layouts included, the method ends
    // by returning null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null tag and an unknown tag both give 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for ids other than 0 and 1, since SparseArray.get returns null for missing keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Layouts and ids not known here are delegated to the base adapters mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The holder classes build their tables on first use of each lookup, not when the mapper class
   * loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_login_0", R.layout.fragment_login);
      sKeys.put("layout/fragment_member_profile_0", R.layout.fragment_member_profile);
      sKeys.put("layout/fragment_member_profile_detail_0", R.layout.fragment_member_profile_detail);
    }
  }
}
