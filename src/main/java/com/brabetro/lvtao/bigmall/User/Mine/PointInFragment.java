/*
 * Reuses the all-points page from PointAllFragment and narrows it to income by returning the
 * bean's push list from the points hook.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import com.brabetro.lvtao.bigmall.Beans.AllPointBean;
import com.brabetro.lvtao.bigmall.Beans.PointBean;

import java.util.List;

/**
 * 积分收入明细：全部明细一页的列表，只列收入
 */
public class PointInFragment extends PointAllFragment {
    @Override
    protected List<PointBean> points(AllPointBean bean) {
        return bean.getPush();
    }
}
