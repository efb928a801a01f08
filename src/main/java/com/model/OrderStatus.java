package com.model;

/**
 * One option of the my-orders filter: a progress step (processFlag with processStatus) or a
 * time span (value = days back).
 */
public class OrderStatus {

	public String name;
	public int processStatus;
	public int processFlag;
	public int value;
}
