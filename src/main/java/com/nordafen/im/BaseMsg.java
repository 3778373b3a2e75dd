package com.nordafen.im;

import java.io.Serializable;

/**
 * 消息的公共标记接口
 */
public interface BaseMsg extends Serializable{

}
