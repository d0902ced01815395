/*
 * Copies the serializable "data" extra of the launching Intent into
 * TopicPostActivity.mTopicBeanData when ARouter injects the activity, so the target must be a
 * TopicPostActivity.
 */
package com.rentavan.dropin.main.home.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.model.topic.TopicBean;

public class TopicPostActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicPostActivity substitute = (TopicPostActivity)target;
    // A missing extra leaves the field null, which TopicPostActivity.initData then replaces with
    // an empty TopicBean.
    substitute.mTopicBeanData = (com.rentavan.dropin.model.topic.TopicBean)substitute.getIntent().getSerializableExtra("data");
  }
}
