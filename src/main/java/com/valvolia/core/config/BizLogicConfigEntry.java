/*
 * Holds one business-logic handler's configuration: its name, implementing class name, up to three
 * data source names and a type, all strings set through the constructor. Only the type has a
 * setter, so it is the one field that can change after construction, and toString builds a
 * one-line description for logging that leaves the type out.
 */
package com.valvolia.core.config;

/**
 * 业务逻辑配置项
 *
 */
public class BizLogicConfigEntry {

   /**
    * Starts as null; the constructor assigns every field straight from its arguments, so a null
    * argument stays null and the getter returns it as is.
    */
   private java.lang.String bizLogicName = null;

   private java.lang.String bizLogicClassName = null;

   private java.lang.String bizDataSourceName = null;

   /**
    * The second and third source names have getters but no setters, so the constructor fixes them
    * for the life of the entry.
    */
   private java.lang.String bizSecondSourceName = null;

   private java.lang.String bizThirdSourceName = null;

   private java.lang.String bizLogicType = null;

   /**
    * 构造函数
    */
   public BizLogicConfigEntry(String bizName,
                              String bizClsName,
                              String bizDSName,
                              String secondDSName,
                              String thirdDSName,
                              String bizLogicType) {
      this.bizLogicName = bizName;
      this.bizLogicClassName = bizClsName;
      this.bizDataSourceName = bizDSName;
      this.bizSecondSourceName = secondDSName;
      this.bizThirdSourceName = thirdDSName;
      this.bizLogicType = bizLogicType;
   }

   /**
    * 取业务逻辑的名称
    * @return String
    */
   public java.lang.String getBizLogicName() {
      return this.bizLogicName;
   }

   /**
    * 取业务逻辑类的类名
    * @return String
    */
   public java.lang.String getBizLogicCLSName() {
      return this.bizLogicClassName;
   }

   /**
    * 取当前业务逻辑所在的数据源名称
    * @return String
    */
   public java.lang.String getBizDSName() {
      return this.bizDataSourceName;
   }

   /**
    * 打印当前信息
    * @return String
    */
   public String toString(){
     // Each field is appended in order, and a null field prints as the text null. The separators
     // after the three data source names are written as space-comma, not comma-space.
     return new StringBuffer().append("{ bizLogicName = ")
                              .append(bizLogicName).append(", ")
                              .append("bizLogicClassName = ")
                              .append(bizLogicClassName).append(", ")
                              .append("bizDataSourceName = ")
                              .append(bizDataSourceName).append(" ,")
                              .append("bizSecondSourceName = ")
                              .append(bizSecondSourceName).append(" ,")
                              .append("bizThirdSourceName = ")
                              .append(bizThirdSourceName).append(" }")
                              .toString();
   }

   /**
    * getBizSecondSourceName
    *
    * @return String
    */
   public java.lang.String getBizSecondSourceName() {
     return bizSecondSourceName;
   }

   /**
    * getBizThirdSourceName
    *
    * @return String
    */
   public java.lang.String getBizThirdSourceName() {
     return bizThirdSourceName;
   }

   /**
    * getBizLogicType
    * @return String
    */
   public java.lang.String getBizLogicType() {
     return bizLogicType;
   }

   /**
    * setBizLogicType
    */
   public void setBizLogicType(java.lang.String bizLogicType) {
     // Replaces the type given to the constructor. No other field of an entry can be changed after
     // it is built.
     this.bizLogicType = bizLogicType;
   }

}
