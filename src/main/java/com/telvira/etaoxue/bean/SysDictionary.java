package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class SysDictionary implements Serializable {

    /**
     * id (integer, optional): 字典ID ,
     * name (string, optional): 字典名 ,
     * pid (integer, optional): 父字典ID ,
     * type (string, optional): 字典类型 ,
     * value (string, optional): 字典值 ,
     * data (string, optional): 其他数据
     */
    public int id;
    /**
     * The Javadoc above marks every field as optional, so the int fields default to 0.
     */
    public String name;
    public int pid;
    public String type;
    public String value;
    public String data;

}
