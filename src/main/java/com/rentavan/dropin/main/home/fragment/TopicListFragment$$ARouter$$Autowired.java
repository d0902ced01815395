/*
 * Fills TopicListFragment.parentId from the int argument "parentId" when ARouter injects that
 * fragment; an absent key gives 0.
 */
package com.rentavan.dropin.main.home.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TopicListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicListFragment substitute = (TopicListFragment)target;
    substitute.parentId = substitute.getArguments().getInt("parentId");
  }
}
