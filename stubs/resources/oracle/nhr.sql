-- Oracle stand-in (stubs.oracle.OracleStandIn): tables and seed rows of ws_get_refcursor
-- (nhr_r16_get_benefit, nhr_r22_getdocdetail). Known PHNs: 9876543218, 9111111117.
CREATE TABLE nhr_benefit (
  phn VARCHAR2(10) NOT NULL,
  agreement_class VARCHAR2(2) NOT NULL,
  apy_effective_date DATE NOT NULL,
  apy_end_date DATE,
  ape_agreement_type VARCHAR2(10),
  apy_term_code VARCHAR2(10),
  instruction_text VARCHAR2(400)
);

CREATE TABLE nhr_document (
  document_id NUMBER PRIMARY KEY,
  phn VARCHAR2(10) NOT NULL,
  doc_type VARCHAR2(5) NOT NULL,
  medium VARCHAR2(20),
  int_validation_status VARCHAR2(20),
  int_validation_date DATE,
  ext_verification_status VARCHAR2(20),
  ext_verification_date DATE,
  date_submitted DATE,
  status VARCHAR2(20),
  date_validated DATE,
  tee_generation_number NUMBER,
  esn_generation_number NUMBER,
  original_flag VARCHAR2(1),
  pty_id NUMBER,
  esn_id NUMBER
);

-- attr_set TEE rows form the document's first attribute cursor, ESN rows the second.
CREATE TABLE nhr_doc_attribute (
  document_id NUMBER NOT NULL,
  attr_set VARCHAR2(3) NOT NULL,
  attribute_name VARCHAR2(100),
  attribute_value VARCHAR2(400),
  generation_number NUMBER,
  tea_id NUMBER
);

INSERT INTO nhr_benefit VALUES ('9876543218', 'BN', DATE '2000-01-01', DATE '2009-12-31', 'MSP', 'T1', 'Basic coverage, former term');
INSERT INTO nhr_benefit VALUES ('9876543218', 'BN', DATE '2010-01-01', NULL, 'MSP', 'T2', 'Basic coverage');
INSERT INTO nhr_benefit VALUES ('9876543218', 'BN', DATE '2015-04-01', NULL, 'PHARM', 'P1', 'Pharmacare plan I');
INSERT INTO nhr_benefit VALUES ('9876543218', 'BE', DATE '2012-01-01', NULL, 'DENT', 'D1', 'Dental supplement');
INSERT INTO nhr_benefit VALUES ('9111111117', 'BN', DATE '2018-07-01', NULL, 'MSP', 'T2', 'Basic coverage');

INSERT INTO nhr_document VALUES (1001, '9876543218', 'REG', 'PAPER', 'VALID', DATE '2020-02-03', 'VERIFIED', DATE '2020-02-10',
  DATE '2020-01-15', 'ACTIVE', DATE '2020-02-11', 3, 2, 'Y', 501, 7001);
INSERT INTO nhr_document VALUES (1002, '9111111117', 'ADDR', 'FAX', 'PENDING', NULL, NULL, NULL,
  DATE '2021-05-20', 'OPEN', NULL, 1, 1, 'N', 502, 7002);

INSERT INTO nhr_doc_attribute VALUES (1001, 'TEE', 'SURNAME', 'MORGAN', 3, 11);
INSERT INTO nhr_doc_attribute VALUES (1001, 'TEE', 'GIVEN_NAME', 'ALEX', 3, 12);
INSERT INTO nhr_doc_attribute VALUES (1001, 'ESN', 'SIGNED_BY', 'A MORGAN', 2, 13);
INSERT INTO nhr_doc_attribute VALUES (1002, 'TEE', 'STREET', '1 MAIN ST', 1, 21);
