/*
 * Binds the sso.tokenExpiresIn configuration value into a Spring bean, with accessors generated by
 * Lombok's Data annotation.
 */
package com.quadetix.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = SsoConfigProperties.PREFIX)
@Data
public class SsoConfigProperties {

    public static final String PREFIX = "sso";

    private long tokenExpiresIn;
}
