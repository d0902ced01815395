/*
 * Fills an ExamFragment from its arguments bundle: "mark" goes to mark, "index" to index and the
 * serializable "data" to examSubjectBean. The fragment must carry an arguments bundle, because
 * getArguments() is dereferenced directly.
 */
package com.rentavan.dropin.ui.exam;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.model.exam.ExamSubjectBean;

public class ExamFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ExamFragment substitute = (ExamFragment)target;
    substitute.mark = substitute.getArguments().getLong("mark");
    substitute.index = substitute.getArguments().getInt("index");
    substitute.examSubjectBean = (ExamSubjectBean) substitute.getArguments().getSerializable("data");
  }
}
