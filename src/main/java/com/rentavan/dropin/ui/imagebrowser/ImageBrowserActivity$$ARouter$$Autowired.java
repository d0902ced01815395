/*
 * Copies the launching Intent's "data" list and "index" extras into an ImageBrowserActivity's
 * fields; the activity runs this through ARouter's inject before reading them.
 */
package com.rentavan.dropin.ui.imagebrowser;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class ImageBrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImageBrowserActivity substitute = (ImageBrowserActivity)target;
    substitute.imageList = (ArrayList<String>)substitute.getIntent().getSerializableExtra("data");
    // Without an "index" extra the field keeps its current value, 0 unless set earlier.
    substitute.index = substitute.getIntent().getIntExtra("index", substitute.index);
  }
}
