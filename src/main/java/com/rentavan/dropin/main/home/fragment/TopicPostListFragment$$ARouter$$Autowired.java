/*
 * Copies the "id" and "type" int arguments into TopicPostListFragment's topicId and type when
 * ARouter injects that fragment. An absent key gives 0, which getOrderType treats as the newest
 * order.
 */
package com.rentavan.dropin.main.home.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TopicPostListFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicPostListFragment substitute = (TopicPostListFragment)target;
    substitute.topicId = substitute.getArguments().getInt("id");
    substitute.type = substitute.getArguments().getInt("type");
  }
}
