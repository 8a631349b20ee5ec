CREATE TABLE IF NOT EXISTS sys_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    request_type VARCHAR(255),
    request_method VARCHAR(255),
    request_method_cn VARCHAR(255),
    request_url VARCHAR(255),
    request_header TEXT,
    request_body TEXT,
    response_body TEXT,
    log_type INT,
    ip VARCHAR(255),
    request_time INT,
    create_id INT,
    create_name VARCHAR(255),
    create_date DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_exception_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    request_type VARCHAR(255),
    request_class VARCHAR(255),
    request_method VARCHAR(255),
    request_method_cn VARCHAR(255),
    request_url VARCHAR(255),
    request_header TEXT,
    request_body TEXT,
    exception_line INT,
    exception_detail TEXT,
    log_type INT,
    ip VARCHAR(255),
    request_time BIGINT,
    create_id INT,
    create_name VARCHAR(255),
    create_date DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_login_log (
    id INT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(255),
    log_type INT,
    request_url VARCHAR(255),
    login_account VARCHAR(255),
    login_name VARCHAR(255),
    user_agent TEXT,
    browser VARCHAR(255),
    device VARCHAR(255),
    ip VARCHAR(255),
    is_exception INT,
    exception_msg TEXT,
    response_time INT,
    create_date DATETIME
) DEFAULT CHARSET = utf8mb4;
