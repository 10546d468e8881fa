package com.enterprise.support.utility;

/**
 * 爬虫脚本中的通用函数工具（名称 fn）
 */
public class Function {

}
