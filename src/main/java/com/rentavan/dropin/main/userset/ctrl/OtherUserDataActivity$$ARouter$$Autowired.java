/*
 * Reads the int "id" extra from the launching intent into the target activity's memberId. When the
 * extra is absent, memberId keeps its current value, 0 for a new int field.
 */
package com.rentavan.dropin.main.userset.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OtherUserDataActivity$$ARouter$$Autowired implements  ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OtherUserDataActivity substitute = (OtherUserDataActivity)target;
    substitute.memberId = substitute.getIntent().getIntExtra("id", substitute.memberId);
  }
}
