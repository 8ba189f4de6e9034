-- Oracle stand-in (stubs.oracle.OracleStandIn): tables of the BulletinMgmt package and the BrokerLog procedure.
CREATE TABLE bulletin (
  application_id VARCHAR2(30) NOT NULL,
  bulletin_id VARCHAR2(64) NOT NULL,
  description VARCHAR2(400),
  upload_date DATE,
  expiry_date DATE,
  author VARCHAR2(100),
  filename VARCHAR2(255),
  content BLOB,
  CONSTRAINT bulletin_pk PRIMARY KEY (application_id, bulletin_id)
);

CREATE TABLE broker_log (
  broker_id VARCHAR2(64),
  server_id VARCHAR2(64),
  start_datetime TIMESTAMP,
  end_datetime TIMESTAMP,
  duration NUMBER,
  user_name VARCHAR2(100),
  transaction_name VARCHAR2(200),
  result VARCHAR2(200),
  ip_addr VARCHAR2(64),
  session_id VARCHAR2(200),
  user_agent VARCHAR2(1000)
);
