package app.buildinfo;

/**
 * 构建配置类
 * 包含应用程序的构建信息，主要用于编译时生成的常量。
 */
public final class BuildConfig {
    // 调试模式标志，表示当前构建是否为调试版本。
    public static final boolean DEBUG = false;
    // 应用程序包名，用于唯一标识应用。
    public static final String APPLICATION_ID = "com.lm.rolls.an";
    // 构建类型，指明当前构建是发布版本，适用于生产环境。
    public static final String BUILD_TYPE = "release";
    // 使用的产品变体（渠道）。
    public static final String FLAVOR = "qq";
    // 版本号，用于程序的升级管理。
    public static final int VERSION_CODE = 1430;
    // 版本名称，显示给用户的版本号。
    public static final String VERSION_NAME = "1.4.3";
}
