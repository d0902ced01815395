/*
 * Fills FeedbackListActivity.encyBean from the launching intent's serializable "data" extra when
 * ARouter.inject is called on that activity.
 */
package com.rentavan.dropin.ui.feedback;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.model.ency.EncyBean;

public class FeedbackListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FeedbackListActivity substitute = (FeedbackListActivity)target;
    // A missing extra leaves encyBean null; an extra of another Serializable type fails the cast.
    substitute.encyBean = (EncyBean) substitute.getIntent().getSerializableExtra("data");
  }
}
