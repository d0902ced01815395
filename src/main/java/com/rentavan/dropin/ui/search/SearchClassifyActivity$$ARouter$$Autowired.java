/*
 * Copies the "type" int and "data" string extras from the launching intent into a
 * SearchClassifyActivity's fields when ARouter injects it. A missing "type" keeps the field's
 * current value, and a missing "data" leaves keyword null.
 */
package com.rentavan.dropin.ui.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchClassifyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchClassifyActivity substitute = (SearchClassifyActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.keyword = substitute.getIntent().getStringExtra("data");
  }
}
