package com.valvolia.core.bpo;

import com.valvolia.core.exception.TaxBPOException;

import java.io.File;
import java.io.Serializable;

/**
 * <p>
 * Description : 大对象(BLOB/CLOB)接口, 由 BLOBObject 和 CLOBObject 实现;
 * 大对象存放在可串行化的VO中, 所以本接口是可串行化的。
 * </p>
 */
public interface LOBObject extends Serializable {

	/**
	 * 取得标识
	 */
	public String getName();

	/**
	 * 设置标识
	 */
	public void setName(String name);

	/**
	 * 将内容写到文件
	 * 
	 * @param filename 文件名
	 * @return File
	 * @throws TaxBPOException
	 */
	public File toFile(String filename) throws TaxBPOException;
}
