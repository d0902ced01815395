/*
 * Fills AnswerActivity's examType from the launching intent's "type" int extra, using the field's
 * current value as the default when the extra is absent. Before casting the target, it looks up
 * ARouter's serialization service.
 */
package com.rentavan.dropin.main.userset.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AnswerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AnswerActivity substitute = (AnswerActivity)target;
    substitute.examType = substitute.getIntent().getIntExtra("type", substitute.examType);
  }
}
