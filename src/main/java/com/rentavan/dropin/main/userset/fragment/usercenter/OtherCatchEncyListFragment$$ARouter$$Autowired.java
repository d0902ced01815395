/*
 * Copies the "id" argument of an OtherCatchEncyListFragment into its userId when ARouter injects
 * it; the fragment must carry an arguments Bundle, and a missing "id" reads as 0.
 */
package com.rentavan.dropin.main.userset.fragment.usercenter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OtherCatchEncyListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OtherCatchEncyListFragment substitute = (OtherCatchEncyListFragment)target;
    substitute.userId = substitute.getArguments().getInt("id");
  }
}
