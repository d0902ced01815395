/*
 * Copies the serializable intent extra keyed "data" into SubjectDetailActivity's subjectBean,
 * matching that field's @Autowired name. ARouter's inject call on the activity runs it.
 */
package com.rentavan.dropin.ui.subject;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.model.subject.SubjectBean;

public class SubjectDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SubjectDetailActivity substitute = (SubjectDetailActivity)target;
        // The cast throws ClassCastException if the extra holds another type. A missing extra
        // leaves subjectBean null.
        substitute.subjectBean = (SubjectBean) substitute.getIntent().getSerializableExtra("data");
    }
}
