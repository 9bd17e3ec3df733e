// Stand-in for ShareSDK's share platform type (only used as a parameter type).
package cn.sharesdk.framework;

public class Platform {
}
