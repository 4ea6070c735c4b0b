/*
 * Copies the "phoneNumber" extra from the launching intent into a QuickLoginActivity, keeping the
 * field's current value when there are no extras or the key is absent.
 */
package cn.ixrelia.creprice.activity;

import android.content.Intent;
import android.os.Bundle;

import com.chenenyu.router.template.ParamInjector;

public class QuickLoginActivity$$Router$$ParamInjector implements ParamInjector {
  @Override
  public void inject(Object target) {
    QuickLoginActivity t = (QuickLoginActivity) target;
    Intent intent = t.getIntent();
    Bundle extras = intent.getExtras();
    if (extras == null) {
      return;
    }
    t.phoneNumber = extras.getString("phoneNumber", t.phoneNumber);
  }
}
