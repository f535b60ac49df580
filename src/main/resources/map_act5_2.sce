# stage 26: a shaft; ledges left (cols 0-29) and right (cols 18-47) down to the floor at row 52, exit on the left
M 48 54
S 0 8 30 2
S 18 16 30 2
S 0 24 30 2
S 18 32 30 2
S 0 40 30 2
S 0 52 48 2
O 2 7 1
O 20 7 12
O 36 15 37
O 44 16 4
O 10 23 39
O 40 31 27
O 14 39 32
O 40 51 29
O 0 51 3
