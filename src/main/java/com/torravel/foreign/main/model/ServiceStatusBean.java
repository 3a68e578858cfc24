package com.torravel.foreign.main.model;

/**
 * The server's service status, read from JSON by ApiJsonHelper.
 */
public class ServiceStatusBean {
}
