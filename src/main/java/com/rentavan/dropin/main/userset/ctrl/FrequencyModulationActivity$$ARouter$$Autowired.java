/*
 * Copies the string extras avatar, tpColor and tpHz and the int extra type from the launching
 * intent into the matching fields of a FrequencyModulationActivity. The activity calls inject on
 * itself before it reads any of those fields.
 */
package com.rentavan.dropin.main.userset.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FrequencyModulationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FrequencyModulationActivity substitute = (FrequencyModulationActivity)target;
    substitute.avatar = substitute.getIntent().getStringExtra("avatar");
    substitute.tpColor = substitute.getIntent().getStringExtra("tpColor");
    substitute.tpHz = substitute.getIntent().getStringExtra("tpHz");
    // If the intent has no type extra, the field keeps its current value, which is 0 unless
    // something set it earlier.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);

  }
}
