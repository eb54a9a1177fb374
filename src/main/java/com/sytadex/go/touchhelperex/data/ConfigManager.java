/*
 * Process-wide singleton that gives named getters and setters over ConfigDao's id-keyed settings
 * table. Each private constant is the row id of one setting, so ids must stay distinct and
 * unchanged, or stored values would be read under the wrong setting. Booleans are written as 1 or
 * 0, and most read back as true only for 1, so a setting that was never written reads false. Ints
 * and strings pass through unchanged, with 0 or an empty string when absent.
 */
package com.sytadex.go.touchhelperex.data;

import android.content.Context;

public class ConfigManager {
	private ConfigDao mConfigDao;

	private static ConfigManager sConfig;

	/**
	 * Row id 7 sits out of numeric order between 6 and 8; a new setting must pick an id not
	 * already used here, such as 18.
	 */
	private static final int DB_VERSION_CODE = 7;
	private static final int APP_COMMON_VERSIONCODE = 1;
	private static final int CALL_IS_NOT_FIRST_ADD = 2; // 是否是第一次添加
	private static final int SUPERWIDGET_IS_NOT_FIRST_USE = 3;
	private static final int SUSPENDED_VIEW_IS_VISABLE = 4;
	// 是否开启壁纸的模糊效果
	private static final int WALLPAPER_GAUSSIAN_EANABLE = 5;
	private static final int SUPER_WIDGET_THEME_PACKAGE = 6;
	private static final int IS_NOT_FIRST_OPEN = 8;
	private static final int IS_ACTIVE = 9;
	private static final int IS_NOT_NEW_THEME = 10;
	private static final int IS_REMEMBER_LAST_PAGE = 11;
	private static final int CURRENT_SCREENSHOT = 12; //收藏时的截屏
	private static final int ROOT_FUNCTION_AVAILABLE = 13; //root功能是否可用
	private static final int NOT_NEED_ROOT_FUNCTION_TIP = 14; //初次进入时不需要显示 root功能不可用
	private static final int NEED_THEME_TIP = 15; //是否初次进入点击外围需要提示
	private static final int NEED_CUSTOM_PANEL_TIP = 16; //进入自定义面板时是否提示点击添加图标的提示
	private static final int KNOBS_BOTTOM_BG_STYLE = 17;
	/**
	 * Synchronized so two threads can't each build an instance. The first caller's Context is kept
	 * by the ConfigDao for the process lifetime, so an application context avoids holding on to an
	 * Activity.
	 */
	public static synchronized ConfigManager getConfig(Context context) {
		if (sConfig == null) {
			sConfig = new ConfigManager(context);
		}
		return sConfig;
	}
	
	private ConfigManager(Context context) {
		mConfigDao = new ConfigDao(context);
	}
	
	public void setKnobsBgStyle(int state) {
		if (mConfigDao != null) {
			mConfigDao.setConfigState(KNOBS_BOTTOM_BG_STYLE, state);
		}
	};

	/**
	 * Returns the stored style number, or 0 if it was never set or can't be parsed.
	 */
	public int getKnobsBgStyle() {
		if (mConfigDao != null) {
			return mConfigDao.getConfigState(KNOBS_BOTTOM_BG_STYLE);
		} else {
			return 0;
		}
	};
	
	/**
	 * true is stored as 1, and isSuperWidgetNotFirstUse reports true only for that stored 1.
	 */
	public void setSuperWidgetIsNotFirstUse(boolean isFrist) {
		if (mConfigDao != null) {
			mConfigDao.setConfigState(SUPERWIDGET_IS_NOT_FIRST_USE, isFrist ? 1 : 0);
		}
	}

	public boolean isSuperWidgetNotFirstUse() {
		if (mConfigDao != null) {
			return mConfigDao.getConfigState(SUPERWIDGET_IS_NOT_FIRST_USE) == 1 ? true
					: false;
		} else {
			return false;
		}
	}

	public void setCallIsNotFirstAdd(boolean isNot) {
		if (mConfigDao != null) {
			mConfigDao.setConfigState(CALL_IS_NOT_FIRST_ADD, isNot ? 1 : 0);
		}
	}
	
	public boolean isCallNotFirstAdd() {
		if (mConfigDao != null) {
			return mConfigDao.getConfigState(CALL_IS_NOT_FIRST_ADD) == 1 ? true
					: false;
		} else {
			return false;
		}
	}
	
	public void setCommonAPPVersionCode(int versionCode) {
		if (mConfigDao != null) {
			mConfigDao.setConfigState(APP_COMMON_VERSIONCODE, versionCode);
		}
	}

	public int getCommonAPPVersionCode() {
		if (mConfigDao != null) {
			return mConfigDao.getConfigState(APP_COMMON_VERSIONCODE);
		} else {
			return 0;
		}
	}
	
	/**
	 * Stored inverted, 0 for visible and 1 for hidden, so an unwritten row (read as 0) counts as
	 * visible. The Boolean is unboxed, so null throws NullPointerException.
	 */
	public void setSuspendedViewVisable(Boolean isVisable) {
		if (mConfigDao != null) {
			mConfigDao.setConfigState(SUSPENDED_VIEW_IS_VISABLE, isVisable ? 0 : 1);
		}
	}
	
	public boolean getSuspendedViewVisable() {
		// Matches the inverted storage: visible when the stored value is 0, or when there is no
		// ConfigDao.
		return mConfigDao == null || mConfigDao.getConfigState(SUSPENDED_VIEW_IS_VISABLE) == 0;
	}
	
	public void setWallPaperGaussianEnable(boolean isEnable) {
		if (mConfigDao != null) {
			mConfigDao.setConfigState(WALLPAPER_GAUSSIAN_EANABLE, isEnable ? 1 : 0);
		}
	}
	
	public boolean isWallPaperGaussianEnable() {
		if (mConfigDao != null) {
			return mConfigDao.getConfigState(WALLPAPER_GAUSSIAN_EANABLE) == 1 ? true
					: false;
		} else {
			return false;
		}
	}
	
	/**
	 * Goes through the String overload, so the name is stored as given and read back by
	 * getSuperWidgetThemePackage; a null name is stored as the text "null".
	 */
	public void setSuperWidgetThemePackage(String packageName) {
		if (mConfigDao != null) {
			mConfigDao.setConfigState(SUPER_WIDGET_THEME_PACKAGE, packageName);
		}
	}
	
	public void setDbVersionCode(int versionCode) {
		if (mConfigDao != null) {
			mConfigDao.setConfigState(DB_VERSION_CODE, versionCode);
		}
	}

	/**
	 * A missing row returns 0 from ConfigDao; the 1 below is used only when there is no ConfigDao.
	 */
	public int getDbVersionCode() {
		if (mConfigDao != null) {
			return mConfigDao.getConfigState(DB_VERSION_CODE);
		} else {
			// 1 为默认表
			return 1;
		}
	}

	public String getSuperWidgetThemePackage() {
		if (mConfigDao != null) {
			return mConfigDao.getConfigString(SUPER_WIDGET_THEME_PACKAGE);
		} else {
			return "";
		}
	}
	
	/**
	 * 是否非第一次打开
	 */
	public boolean isNotFirstOpen() {
		// Without a ConfigDao, this and getIsNotNewTheme default to true, unlike the other flags,
		// which default to false.
		if (mConfigDao != null) {
			return mConfigDao.getConfigState(IS_NOT_FIRST_OPEN) == 1 ? true
					: false;
		} else {
			return true;
		}
	}
	public void setNotFirstOpen(boolean isNot) {
		if (mConfigDao != null) {
			mConfigDao.setConfigState(IS_NOT_FIRST_OPEN, isNot ? 1 : 0);
		}
	}
	public boolean getIsActive() {
        if (mConfigDao != null) {
            return mConfigDao.getConfigState(IS_ACTIVE) == 1 ? true
                    : false;
        } else {
            return false;
        }
    }
    public void setIsActive(boolean isActive) {
        if (mConfigDao != null) {
            mConfigDao.setConfigState(IS_ACTIVE, isActive ? 1 : 0);
        }
    }
    
    public boolean getIsNotNewTheme() {
        if (mConfigDao != null) {
            return mConfigDao.getConfigState(IS_NOT_NEW_THEME) == 1 ? true
                    : false;
        } else {
            return true;
        }
    }
    
    /**
     * Whatever the parameter name says, true is stored as 1, and getIsNotNewTheme returns true for
     * 1.
     */
    public void setIsNotNewTheme(boolean isNewTheme) {
        if (mConfigDao != null) {
            mConfigDao.setConfigState(IS_NOT_NEW_THEME, isNewTheme ? 1 : 0);
        }
    }
    
    /**
     * An int rather than a boolean, so any stored value is returned unchanged, and 0 when it was
     * never set.
     */
    public int getIsRememberLastPage() {
        if (mConfigDao != null) {
            return mConfigDao.getConfigState(IS_REMEMBER_LAST_PAGE);
        } else {
            return 0;
        }
    }
    
    public void setIsRememberLastPage(int rememberLastPage) {
        if (mConfigDao != null) {
            mConfigDao.setConfigState(IS_REMEMBER_LAST_PAGE, rememberLastPage);
        }
    }

    public int getRootFunctionAvailable() {
        if (mConfigDao != null) {
            return mConfigDao.getConfigState(ROOT_FUNCTION_AVAILABLE);
        } else {
            return 0;
        }
    }
    
    public void setRootFunctionAvailable(int state) {
        if (mConfigDao != null) {
            mConfigDao.setConfigState(ROOT_FUNCTION_AVAILABLE, state);
        }
    }
    
    /**
     * Returns whatever string setCurrentScreenshot last stored, or an empty string if none.
     */
    public String getCurrentScreenshot() {
        if (mConfigDao != null) {
            return mConfigDao.getConfigString(CURRENT_SCREENSHOT);
        } else {
            return "";
        }
    }
    
    public void setCurrentScreenshot(String currentScreenShot) {
        if (mConfigDao != null) {
            mConfigDao.setConfigState(CURRENT_SCREENSHOT, currentScreenShot);
        }
    }
    
    /**
     * Stores 1 for true; getNotNeedRootFunctionTip compares against 1.
     */
    public void setNotNeedRootFunctionTip(boolean isShow) {
        if (mConfigDao != null) {
            mConfigDao.setConfigState(NOT_NEED_ROOT_FUNCTION_TIP, isShow?1:0);
        }
    }
    
    public boolean getNotNeedRootFunctionTip() {
        if (mConfigDao != null) {
            return mConfigDao.getConfigState(NOT_NEED_ROOT_FUNCTION_TIP) == 1 ? true : false;
        } else {
            return false;
        }
    }
    
    /**
     * NEED_THEME_TIP and NEED_CUSTOM_PANEL_TIP hold raw ints, so the caller's value is stored as
     * given and 0 is read when unset.
     */
    public void setNeedThemeTip(int notShowRootTip) {
        if (mConfigDao != null) {
            mConfigDao.setConfigState(NEED_THEME_TIP, notShowRootTip);
        } 
    }
    
    public int getNeedThemeTip() {
        if (mConfigDao != null) {
            return mConfigDao.getConfigState(NEED_THEME_TIP);
        } else {
            return 0;
        } 
    }
    
    public void setNeedCustomPanelTip(int isTouch) {
        if (mConfigDao != null) {
            mConfigDao.setConfigState(NEED_CUSTOM_PANEL_TIP, isTouch);
        } 
    }
    
    public int getNeedCustomPanelTip() {
        if (mConfigDao != null) {
            return mConfigDao.getConfigState(NEED_CUSTOM_PANEL_TIP);
        } else {
            return 0;
        } 
    }
}
