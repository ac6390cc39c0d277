/*
 * Turns a pattern into a LIKE match string by adding % wildcards. EXACT leaves it unchanged, START
 * appends one, END prepends one and ANYWHERE wraps it, so ANYWHERE turns "ab" into "%ab%".
 */
package com.ralledor.frame.dao.criterion;

public enum MatchMode {
    EXACT {
        @Override
		public String toMatchString( String pattern ) {
            return pattern;
        }
    },
	START {
    	@Override
		public String toMatchString( String pattern ) {
			return pattern + '%';
		}
	},
	END {
		@Override
		public String toMatchString( String pattern ) {
			return '%' + pattern;
		}
	},
	ANYWHERE {
		@Override
		public String toMatchString( String pattern ) {
			return '%' + pattern + '%';
		}
	};

	public abstract String toMatchString( String pattern );

}
