/*
 * Copies the extras of the Intent that started a WebActivity into its fields when ARouter
 * injection runs. Boolean extras fall back to the field's current value, so a missing extra keeps
 * the initial value; for example, showTitle stays true.
 */
package com.rentavan.dropin.ui.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.model.ency.EncyBean;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.isShowTitle = substitute.getIntent().getBooleanExtra("showTitle", substitute.isShowTitle);
    substitute.isProhibitBack = substitute.getIntent().getBooleanExtra("prohibitBack", substitute.isProhibitBack);
    substitute.isPublishPost = substitute.getIntent().getBooleanExtra("publishPost", substitute.isPublishPost);
    // An absent "data" extra leaves encyBean null, and WebActivity then treats the screen as a
    // plain web page rather than an encyclopedia entry.
    substitute.encyBean = (EncyBean) substitute.getIntent().getSerializableExtra("data");
  }
}
