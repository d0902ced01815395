/*
 * Copies the fragment argument "id" into OtherCatchPostListFragment.userId when ARouter injects
 * it, and Bundle.getInt yields 0 if the key is absent. It also looks up ARouter's
 * SerializationService and keeps it in a field.
 */
package com.rentavan.dropin.main.userset.fragment.usercenter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OtherCatchPostListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OtherCatchPostListFragment substitute = (OtherCatchPostListFragment)target;
    substitute.userId = substitute.getArguments().getInt("id");
  }
}
