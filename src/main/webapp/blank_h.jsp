<html><head><title>Transaction Broker - Help</title></head><body><p>No help is available for this page.</p></body></html>
