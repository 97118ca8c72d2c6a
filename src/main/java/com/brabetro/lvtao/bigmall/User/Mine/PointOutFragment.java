package com.brabetro.lvtao.bigmall.User.Mine;

import com.brabetro.lvtao.bigmall.Beans.AllPointBean;
import com.brabetro.lvtao.bigmall.Beans.PointBean;

import java.util.List;

/**
 * 积分支出明细: the income page's list, of the spending.
 */
public class PointOutFragment extends PointInFragment {
    @Override
    protected List<PointBean> points(AllPointBean bean) {
        return bean.getOut();
    }
}
