/*
 * Reuses BuyActivity as it is; onCreate only delegates to the superclass and adds no behaviour.
 */
package cn.ixrelia.creprice.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class DistributionActivity extends BuyActivity {
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
