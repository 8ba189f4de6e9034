-- Oracle stand-in (stubs.oracle.OracleStandIn): tables of the ParcelManagement package.
CREATE SEQUENCE pm_seq;

-- An application is a context without parent; app_id is the application's root context.
CREATE TABLE pm_context (
  context_id NUMBER PRIMARY KEY,
  app_id NUMBER,
  parent_id NUMBER,
  name VARCHAR2(200) NOT NULL,
  effective_date TIMESTAMP NOT NULL,
  expiry_date TIMESTAMP,
  created_by VARCHAR2(100)
);

-- Content of a parcel; several data parcels may share one source (ReuseParcelSource).
CREATE TABLE pm_source (
  source_id NUMBER PRIMARY KEY,
  content BLOB,
  lock_seq NUMBER DEFAULT 0 NOT NULL,
  created_by VARCHAR2(100)
);

CREATE TABLE pm_parcel (
  parcel_id NUMBER PRIMARY KEY,
  context_id NUMBER NOT NULL,
  source_id NUMBER,
  parcel_type VARCHAR2(30),
  retriever_class VARCHAR2(400),
  external_id VARCHAR2(400),
  effective_date TIMESTAMP NOT NULL,
  expiry_date TIMESTAMP,
  parcel_size NUMBER,
  delivery_count NUMBER DEFAULT 0 NOT NULL,
  description VARCHAR2(4000),
  summary VARCHAR2(4000),
  created_by VARCHAR2(100)
);
