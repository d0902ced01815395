/*
 * Fills a SpectrumActivity's userBean and spectrumBean from the serializable intent extras "data"
 * and "bean" when ARouter's inject is called on it. A field stays null when its extra is absent.
 */
package com.rentavan.dropin.ui.spectrum;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.model.spectrum.SpectrumBean;
import com.rentavan.dropin.model.user.UserBean;

public class SpectrumActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SpectrumActivity substitute = (SpectrumActivity)target;
    substitute.userBean = (UserBean) substitute.getIntent().getSerializableExtra("data");
    substitute.spectrumBean = (SpectrumBean) substitute.getIntent().getSerializableExtra("bean");
  }
}
