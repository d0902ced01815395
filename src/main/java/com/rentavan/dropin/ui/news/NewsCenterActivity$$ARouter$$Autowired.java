/*
 * Copies the "newDate" and "oldDate" string extras of the launching intent into the fields of the
 * NewsCenterActivity passed as target; the activity runs it through
 * ARouter.getInstance().inject(this) in initData.
 */
package com.rentavan.dropin.ui.news;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewsCenterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewsCenterActivity substitute = (NewsCenterActivity)target;
    // A missing extra leaves the field null.
    substitute.newDate = substitute.getIntent().getStringExtra("newDate");
    substitute.oldDate = substitute.getIntent().getStringExtra("oldDate");
  }
}
