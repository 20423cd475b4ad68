/*
 * Read-only holder of one sequence setting: the memo name, the database sequence name and the
 * format name, all fixed by the constructor.
 */
package com.valvolia.core.utility.sequence;

/**
 * 序列配置: 序列备忘名、数据库序列名称及格式名称
 */
public class SequenceMapping {

	private String name; // 序列备忘名

	private String sequenceName; // 数据库序列名称

	private String formatName; // 格式名称

	public SequenceMapping(String name, String sequenceName, String formatName) {
		this.name = name;
		this.sequenceName = sequenceName;
		this.formatName = formatName;
	}

	public String getName() {
		return name;
	}

	public String getSequenceName() {
		return sequenceName;
	}

	public String getFormatName() {
		return formatName;
	}

	/**
	 * Prints all three fields with labels, as name:a | sequence-name:b | format-name:c; a null
	 * field prints as null.
	 */
	public String toString() {
		return new StringBuffer().append("name:").append(name).append(" | sequence-name:")
				.append(sequenceName).append(" | format-name:").append(formatName).toString();
	}
}
