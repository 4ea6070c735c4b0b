/*
 * Callback contract for an indicator that tracks a ViewFlow's switches and scroll offsets.
 */
package cn.ixrelia.creprice.widget;

/**
 * 
 * ClassName:ViewFlowIndicator
 * Description:显示滑动数
 */
public interface ViewFlowIndicator extends ViewFlow.SwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
