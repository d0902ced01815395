/*
 * Copies the launching intent's "data" string extra into the search activity's keyword field when
 * ARouter injection runs; the target passed in must be that activity, or the cast fails.
 */
package com.rentavan.dropin.ui.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchEncyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchEncyActivity substitute = (SearchEncyActivity)target;
    substitute.keyword = substitute.getIntent().getStringExtra("data");
  }
}
