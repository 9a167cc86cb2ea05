/*
 * Marks an Explorer node that stands for exactly one login profile.
 */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * A node that stands for one login profile.
 */
public interface LoginProfileStudioNode extends StudioNode {
	LoginProfile getLoginProfile();
}
