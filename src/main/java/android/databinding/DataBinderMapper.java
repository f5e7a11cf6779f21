/*
 * Maps layout resource ids and layout tag strings to generated binding classes, and
 * binding-variable ids to their names. getLayoutId turns a root view tag such as
 * "layout/map_layout_0" into a layout id. getDataBinder then takes that id and the inflated view
 * and creates the matching binding through its static bind method. convertBrIdToString reads names
 * from a fixed array indexed by id.
 */
package android.databinding;

import android.view.View;

import com.dalsario.zorluworld.R;

import symetia.com.poinavigationsdk.databinding.DisabledSideLayoutBinding;
import symetia.com.poinavigationsdk.databinding.FloatingButtonBinding;
import symetia.com.poinavigationsdk.databinding.MapLayoutBinding;
import symetia.com.poinavigationsdk.databinding.MapboxLayoutBinding;
import symetia.com.poinavigationsdk.databinding.MenuBottonBinding;
import symetia.com.poinavigationsdk.databinding.NodeListLayoutBinding;
import symetia.com.poinavigationsdk.databinding.UpLayoutBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 18;

  public DataBinderMapper() {
  }

  /**
   * Covers seven layouts and passes the component through to bind. Any other layout id yields
   * null, so callers must handle a null result.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
        case R.layout.disabled_side_layout:
          return DisabledSideLayoutBinding.bind(view, bindingComponent);
        case R.layout.floating_button:
          return FloatingButtonBinding.bind(view, bindingComponent);
        case R.layout.map_layout:
          return MapLayoutBinding.bind(view, bindingComponent);
        case R.layout.mapbox_layout:
          return MapboxLayoutBinding.bind(view, bindingComponent);
        case R.layout.menu_botton:
          return MenuBottonBinding.bind(view, bindingComponent);
        case R.layout.node_list_layout:
          return NodeListLayoutBinding.bind(view, bindingComponent);
        case R.layout.up_layout:
          return UpLayoutBinding.bind(view, bindingComponent);
    }
    return null;
  }

  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * Returns 0 for a null tag and for any tag that matches none of the seven cases.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The hash narrows the search to one candidate. The equals check in each case is still needed
    // because different strings can share a hash; on a mismatch the break leads to the final
    // return 0.
    final int code = tag.hashCode();
    switch(code) {
      case -386299194: {
        if (tag.equals("layout/mapbox_layout_0")) {
          return R.layout.mapbox_layout;
        }
        break;
      }
      case -1195718953: {
        if (tag.equals("layout/floating_button_0")) {
          return R.layout.floating_button;
        }
        break;
      }
      case 1852583450: {
        if (tag.equals("layout/up_layout_0")) {
          return R.layout.up_layout;
        }
        break;
      }
      case 1041991237: {
        if (tag.equals("layout/disabled_side_layout_0")) {
          return R.layout.disabled_side_layout;
        }
        break;
      }
      case 95374948: {
        if (tag.equals("layout/node_list_layout_0")) {
          return R.layout.node_list_layout;
        }
        break;
      }
      case -1947619432: {
        if (tag.equals("layout/menu_botton_0")) {
          return R.layout.menu_botton;
        }
        break;
      }
      case -1419713885: {
        if (tag.equals("layout/map_layout_0")) {
          return R.layout.map_layout;
        }
        break;
      }
    }
    return 0;
  }

  /**
   * Ids index sKeys directly, so id 2 gives "listener". A negative id, or one of 5 or more,
   * returns null instead of throwing.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Names sit at the positions of their numeric ids, starting with "_all" at 0, so the order must
   * stay aligned with the ids callers pass.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
        "_all",
        "clicker",
        "listener",
        "map",
        "maps"};
  }
}
