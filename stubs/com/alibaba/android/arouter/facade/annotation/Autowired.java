// Stand-in for ARouter's @Autowired (com.alibaba:arouter-annotation): marks a field that the kept
// generated ...$$ARouter$$Autowired class fills from the intent.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.CLASS)
public @interface Autowired {
}
