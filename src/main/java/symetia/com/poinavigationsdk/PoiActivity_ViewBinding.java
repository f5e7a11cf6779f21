/*
 * Binds the views of a PoiActivity layout to the activity's fields by id and clears them again.
 * The constructor looks up each id in the given source view and stores the result on the target.
 * unbind nulls the same fields and drops the target, so a second unbind throws.
 */
package symetia.com.poinavigationsdk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PoiActivity_ViewBinding<T extends PoiActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PoiActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView and its typed form throw when an id is missing, naming the field in the
    // message; the typed form also casts the view to the given class.
    target.mapRotate = Utils.findRequiredViewAsType(source, R.id.map_rotate, "field 'mapRotate'", SwitchCompat.class);
    // The empty_view field is bound from the emty_view id, with no type cast.
    target.empty_view = Utils.findRequiredView(source, R.id.emty_view, "field 'empty_view'");
    target.disabledView = Utils.findRequiredViewAsType(source, R.id.disable_icon, "field 'disabledView'", ImageView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", Button.class);
    target.redAlertView = Utils.findRequiredViewAsType(source, R.id.red_alert, "field 'redAlertView'", TextView.class);
    target.gpsRedAlert = Utils.findRequiredViewAsType(source, R.id.gps_red_alert, "field 'gpsRedAlert'", TextView.class);
    target.poiRedAlert = Utils.findRequiredViewAsType(source, R.id.poi_red_alert, "field 'poiRedAlert'", TextView.class);
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.header_tv, "field 'headerTextView'", TextView.class);
    target.poiName = Utils.findRequiredViewAsType(source, R.id.poi_name, "field 'poiName'", TextView.class);
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.header_img, "field 'headerImageView'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapRotate = null;
    target.empty_view = null;
    target.disabledView = null;
    target.cancelButton = null;
    target.redAlertView = null;
    target.gpsRedAlert = null;
    target.poiRedAlert = null;
    target.headerTextView = null;
    target.poiName = null;
    target.headerImageView = null;

    // Clearing the reference marks the binding as cleared, which the check above relies on.
    this.target = null;
  }
}
