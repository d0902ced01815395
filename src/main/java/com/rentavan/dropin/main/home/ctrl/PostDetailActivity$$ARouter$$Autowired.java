/*
 * Fills PostDetailActivity.postId from the launching intent when ARouter injects the activity: the
 * integer extra "id" is read, and if the extra is absent the field keeps its current value as the
 * default.
 */
package com.rentavan.dropin.main.home.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PostDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PostDetailActivity substitute = (PostDetailActivity)target;
    substitute.postId = substitute.getIntent().getIntExtra("id", substitute.postId);
  }
}
