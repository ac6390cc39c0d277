/*
 * Junction variant that filters criteria inside add, before they are stored.
 */
package com.ralledor.frame.dao.criterion;

/**
 * 动态条件: 参数为null或""的条件不加入, 适用于查询表单的条件
 */
public class DynamicJunction extends Junction {

	protected DynamicJunction(Nature nature) {
		super(nature);
	}

	@Override
	public Junction add(Criterion criterion) {
		for (Object parameter : criterion.getParameters()) {
			// One null or "" parameter drops the whole criterion; parameterless ones such as
			// isNull always stay.
			if (parameter == null || "".equals(parameter)) {
				return this;
			}
		}
		return super.add(criterion);
	}
}
