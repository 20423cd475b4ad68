/*
 * Command-line entry that encrypts the first argument into the file named by the second, exiting
 * with status 1 on bad arguments.
 */
package com.valvolia.core.utility;

/**
 * 命令行工具：使用DES加密信息并写入指定文件。
 */
public class DESEncryptor  {
    public static void main(String[] args) {
        if (args.length != 2 || args[0].trim().equals("") || args[1].trim().equals("")) {
            System.out.println("缺少输入的参数，无法继续执行命令！");
            System.exit(1);
        }

        DESUtil.getInstance().encryptDESInfo(args[0], args[1]);
    }
}
