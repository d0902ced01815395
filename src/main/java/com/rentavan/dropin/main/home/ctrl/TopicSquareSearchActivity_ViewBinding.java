/*
 * Binds the search activity's view fields to views found by id and releases them again. Either
 * constructor fills all seven fields from a source view, and unbind sets them back to null and
 * drops its target reference, so a binding can be cleared once and a second unbind throws.
 */
package com.rentavan.dropin.main.home.ctrl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentavan.dropin.R;

public class TopicSquareSearchActivity_ViewBinding implements Unbinder {
  private TopicSquareSearchActivity target;

  @UiThread
  public TopicSquareSearchActivity_ViewBinding(TopicSquareSearchActivity target) {
    // With no source view given, lookups search the activity window's decor view, which spans its
    // whole view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicSquareSearchActivity_ViewBinding(TopicSquareSearchActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup fail; the quoted field name
    // appears in that error.
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.edtText = Utils.findRequiredViewAsType(source, R.id.edt_text, "field 'edtText'", EditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.rvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rvMain'", RecyclerView.class);
    target.imgSearchClose = Utils.findRequiredViewAsType(source, R.id.img_search_close, "field 'imgSearchClose'", ImageView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", TextView.class);
    target.llAddBox = Utils.findRequiredViewAsType(source, R.id.ll_add_box, "field 'llAddBox'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicSquareSearchActivity target = this.target;
    // A null target marks bindings already cleared, so repeated unbinds fail loudly instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.edtText = null;
    target.tvCancel = null;
    target.rvMain = null;
    target.imgSearchClose = null;
    target.btnAdd = null;
    target.llAddBox = null;
  }
}
