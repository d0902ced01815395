/*
 * Reads the "id" int extra from the activity's intent into RecentHistoryActivity.userId.
 */
package com.rentavan.dropin.main.home.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecentHistoryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecentHistoryActivity substitute = (RecentHistoryActivity)target;
    // The field's current value is the default, so without an "id" extra userId stays unchanged (0
    // unless set earlier).
    substitute.userId = substitute.getIntent().getIntExtra("id", substitute.userId);
  }
}
