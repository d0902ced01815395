/*
 * Fills an EncyClassifyListFragment's encyClassifyOptionBean from the Serializable "data" entry of
 * its arguments when ARouter.inject is called on it.
 */
package com.rentavan.dropin.ui.ency;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.model.ency.EncyClassifyOptionBean;

public class EncyClassifyListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EncyClassifyListFragment substitute = (EncyClassifyListFragment)target;
    // The fragment must have an arguments Bundle, as it does when built by
    // EncyClassifyListFragment.create.
    substitute.encyClassifyOptionBean = (EncyClassifyOptionBean) substitute.getArguments().getSerializable("data");
  }
}
