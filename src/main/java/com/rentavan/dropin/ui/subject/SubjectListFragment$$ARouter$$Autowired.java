/*
 * Copies the "data" string from SubjectListFragment's arguments into its category field. ARouter's
 * inject call on the fragment runs it.
 */
package com.rentavan.dropin.ui.subject;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SubjectListFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SubjectListFragment substitute = (SubjectListFragment)target;
        // Needs an arguments Bundle, as create supplies one. A missing key leaves category null.
        substitute.category = substitute.getArguments().getString("data");
    }
}
