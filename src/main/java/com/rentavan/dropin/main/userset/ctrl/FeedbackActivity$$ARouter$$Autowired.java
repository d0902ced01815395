/*
 * Copies the intent extras "type", "typeId", "dataId" and "data" into the matching
 * FeedbackActivity fields when ARouter injects the activity; each int field keeps its current
 * value as the default when its extra is absent.
 */
package com.rentavan.dropin.main.userset.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FeedbackActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FeedbackActivity substitute = (FeedbackActivity)target;
    substitute.typeNo = substitute.getIntent().getIntExtra("type", substitute.typeNo);
    substitute.typeId = substitute.getIntent().getIntExtra("typeId", substitute.typeId);
    substitute.dataId = substitute.getIntent().getIntExtra("dataId", substitute.dataId);
    // getStringExtra returns null when no "data" extra was passed.
    substitute.quotationForEncy = substitute.getIntent().getStringExtra("data");
  }
}
