/*
 * Copies the launch intent's extras into an ExamActivity: the serializable "data" extra becomes
 * examPaperBean and the int "level" extra becomes examLevel.
 */
package com.rentavan.dropin.ui.exam;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.model.exam.ExamPaperBean;

public class ExamActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ExamActivity substitute = (ExamActivity)target;
    substitute.examPaperBean = (ExamPaperBean) substitute.getIntent().getSerializableExtra("data");
    // The current examLevel is the fallback, so an intent without "level" leaves the field's
    // default of 0.
    substitute.examLevel = substitute.getIntent().getIntExtra("level", substitute.examLevel);
  }
}
