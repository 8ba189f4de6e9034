-- Oracle stand-in (stubs.oracle.OracleStandIn): the ssoclient tables of the application list (LdapSsoSupport)
-- and the sso schema of the transfers (SSOFacade). Broker instances: /hnw (hnwd1) and /ppi (ppid1), see README.
CREATE SCHEMA ssoclient;
CREATE SCHEMA sso;

CREATE TABLE ssoclient.hnw_role_types (
  role_type_cd VARCHAR2(20) PRIMARY KEY,
  role_type_dsc VARCHAR2(100)
);
-- LdapSsoSupport.getApplicationRoleList names this table without its schema.
CREATE VIEW hnw_role_types AS SELECT * FROM ssoclient.hnw_role_types;

CREATE TABLE ssoclient.hnw_application_details (
  application_id NUMBER PRIMARY KEY,
  application_short_name VARCHAR2(10) NOT NULL,
  application_long_name VARCHAR2(100),
  object_class VARCHAR2(100),
  admin_object_class VARCHAR2(100),
  super_admin_object_class VARCHAR2(100),
  super_admin_user_object_class VARCHAR2(100),
  role_type_cd VARCHAR2(20)
);

CREATE TABLE ssoclient.hnw_application_screens (
  application_id NUMBER NOT NULL,
  screen_cd VARCHAR2(20) NOT NULL,
  application_url VARCHAR2(400),
  url_display_name VARCHAR2(100),
  sso_url VARCHAR2(400),
  active_flag VARCHAR2(1) DEFAULT 'Y',
  sort_order NUMBER
);

CREATE TABLE ssoclient.hnw_application_roles (
  application_id NUMBER NOT NULL,
  role_type_cd VARCHAR2(20) NOT NULL
);

-- Object classes in lower case, as Profile keeps them; the LDAP stand-in gives them to its users.
INSERT INTO ssoclient.hnw_role_types VALUES ('SERV_ROLE', 'Service role');
INSERT INTO ssoclient.hnw_role_types VALUES ('USER', 'User');
INSERT INTO ssoclient.hnw_application_details VALUES (1, 'HNW', 'Home network', 'hnwuser', 'hnwadmin', 'hnwsuperadmin', 'hnwsuperadmin', 'SERV_ROLE');
INSERT INTO ssoclient.hnw_application_details VALUES (2, 'PPI', 'Patient information', 'ppiuser', 'ppiadmin', 'ppisuperadmin', 'ppisuperadmin', 'SERV_ROLE');
INSERT INTO ssoclient.hnw_application_details VALUES (3, 'LAB', 'Laboratory results', 'labuser', 'labadmin', 'labsuperadmin', 'labsuperadmin', 'SERV_ROLE');
INSERT INTO ssoclient.hnw_application_roles VALUES (1, 'USER');
INSERT INTO ssoclient.hnw_application_roles VALUES (2, 'USER');
INSERT INTO ssoclient.hnw_application_roles VALUES (3, 'USER');
-- application_url follows the application list's brokerlink; sso_url gets the SSO parameters appended.
INSERT INTO ssoclient.hnw_application_screens VALUES (2, 'SERV_MENU', 'ExternalAction=SSOTransfer&receivingApplication=ppi&', 'Patient information', '/ppi/broker?ExternalAction=SSOReceive&', 'Y', 1);
INSERT INTO ssoclient.hnw_application_screens VALUES (1, 'SERV_MENU', 'ExternalAction=SSOTransfer&receivingApplication=hnw&', 'Home network', '/hnw/broker?ExternalAction=SSOReceive&', 'Y', 2);
INSERT INTO ssoclient.hnw_application_screens VALUES (3, 'SERV_MENU', 'ExternalAction=SSOTransfer&receivingApplication=lab&', 'Laboratory results', '/lab/broker?ExternalAction=SSOReceive&', 'Y', 3);
INSERT INTO ssoclient.hnw_application_screens VALUES (2, 'EDIT_USR', 'ExternalAction=EditUser&app=ppi', 'Patient information users', NULL, 'Y', 1);

CREATE SEQUENCE sso.trans_seq;
CREATE SEQUENCE sso.appl_seq;

CREATE TABLE sso.applications (
  appl_id NUMBER PRIMARY KEY,
  application_name VARCHAR2(30) NOT NULL UNIQUE,
  public_key VARCHAR2(2000),
  lock_seq_num NUMBER DEFAULT 0 NOT NULL,
  last_updated_by VARCHAR2(30),
  last_updated_datetime DATE,
  created_by VARCHAR2(30),
  created_datetime DATE
);

CREATE TABLE sso.transfers (
  trans_id NUMBER PRIMARY KEY,
  token VARCHAR2(100) NOT NULL,
  userid VARCHAR2(100),
  password VARCHAR2(400),
  created_for VARCHAR2(30),
  created_by VARCHAR2(30),
  auto_actions VARCHAR2(2000),
  created_datetime DATE
);
